/*
 * Serializable pair of string ids, gid and vuid. Both start empty, so the getters return non-null
 * until a setter stores null.
 */
package com.im.imui.ui.db;

import java.io.Serializable;

public final class IMVUidBean implements Serializable {
   private String gid = "";
   private String vuid = "";

   public final String getGid() {
      return this.gid;
   }

   public final void setGid(String gid) {
      this.gid = gid;
   }

   public final String getVuid() {
      return this.vuid;
   }

   public final void setVuid(String vuid) {
      this.vuid = vuid;
   }
}
