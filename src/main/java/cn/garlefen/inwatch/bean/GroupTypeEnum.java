package cn.garlefen.inwatch.bean;

/**
 * Two group kinds: observer has ordinal 0 and normal has ordinal 1.
 */
public enum GroupTypeEnum {
    observer, normal
}
