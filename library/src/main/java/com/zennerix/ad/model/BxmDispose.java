/*
 * Holds the list of ad positions that ChannelConfig parses with Gson from the stored configuration
 * JSON.
 */
package com.zennerix.ad.model;

import java.io.Serializable;
import java.util.List;

public class BxmDispose implements Serializable {

   private List<BxmAdPos> positions;

   public List<BxmAdPos> getPositions() {
      return positions;
   }

   public void setPositions(List<BxmAdPos> positions) {
      this.positions = positions;
   }
}
