/*
 * Response wrapper for a database version number, held either singly in data or as an array. The
 * payload type is the nested DBVersionWeb class.
 */
package to.done.lib.chekout.entity.webservice;

import java.io.Serializable;

public class ResponseDBVersion extends AbsResponse {

  private DBVersionWeb data;
  private DBVersionWeb[] dataArray;

  public DBVersionWeb getData() {
    return data;
  }

  public DBVersionWeb[] getDataArray() {
    return dataArray;
  }

  public void setData(DBVersionWeb data) {
    this.data = data;
  }

  public void setDataArray(DBVersionWeb[] dataArray) {
    this.dataArray = dataArray;
  }

  /**
   * Because this is a non-static inner class, every instance is bound to an enclosing
   * ResponseDBVersion object.
   */
  public class DBVersionWeb implements Serializable {
    /**
     * Stored as a float, so a version such as 1.5 keeps its fractional part.
     */
    private float database_version;

    public float getDatabase_version() {
      return database_version;
    }

    public void setDatabase_version(float database_version) {
      this.database_version = database_version;
    }
  }


}
