/*
 * Keeps one lazily created DataAction, handed out by getInstance; the class has no other members.
 */
package cn.garlefen.inwatch.action;

/**
 * 数据处理
 */

public class DataAction {
    private static DataAction instance;

    public static DataAction getInstance() {
        if (instance == null) {
            instance = new DataAction();
        }
        return instance;
    }

}
