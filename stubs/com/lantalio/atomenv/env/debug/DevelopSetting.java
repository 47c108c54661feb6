// Stand-in for the platform's developer settings: keeps the values it is given.
package com.lantalio.atomenv.env.debug;

public class DevelopSetting {

    private static final DevelopSetting INSTANCE = new DevelopSetting();

    private String uid;
    private String vid;
    private String hotDogUrl;
    private String pid;

    public static DevelopSetting getInstance() {
        return INSTANCE;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setHotDogUrl(String hotDogUrl) {
        this.hotDogUrl = hotDogUrl;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
