package in.elmeno.potolo.utils;

/**
 * One row of a NewsAdapter list; its status picks the row type.
 */
public class UserInfo {

    /**
     * All fields start at 0 or null until their setters run.
     */
    private int status;
    private int id;
    private String name;
    private String title;
    private String image;
    private String tag;

    /**
     * Decides which row type NewsAdapter uses for this item.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
