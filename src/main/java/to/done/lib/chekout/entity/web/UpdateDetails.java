/*
 * Holds two strings, an app update value and a database update value, as a Serializable pair;
 * nothing here interprets either one.
 */
package to.done.lib.chekout.entity.web;

import java.io.Serializable;

public class UpdateDetails implements Serializable {
    private String app_update;
    private String db_update;

    public String getApp_update() {
        return app_update;
    }

    public void setApp_update(String app_update) {
        this.app_update = app_update;
    }

    public String getDb_update() {
        return db_update;
    }

    public void setDb_update(String db_update) {
        this.db_update = db_update;
    }
}
