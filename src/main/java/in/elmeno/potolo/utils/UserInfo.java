package in.elmeno.potolo.utils;

/**
 * One row of a NewsAdapter list; its status picks the row type.
 */
public class UserInfo {

    private int status;
    private int userId;
    private String name;
    private String email;
    private String points;
    private String money;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
