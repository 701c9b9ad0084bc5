package cn.garlefen.inwatch.bean;

/**
 * Wraps a single url string with a getter and setter.
 */
public class FileReturn {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
