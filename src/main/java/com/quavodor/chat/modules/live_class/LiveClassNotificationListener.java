/*
 * Callback contract for live class notifications: two broadcast action strings, plus Bundle-based
 * handlers for a class start and for refreshing the live class card.
 */
package com.quavodor.chat.modules.live_class;

import android.os.Bundle;

public interface LiveClassNotificationListener {

   String ACTION_LIVE_CLASS_STARTED = "aakash.neet.past_year_papers.LIVE_CLASS_STARTED";
   String ACTION_UPDATE_LIVE_CLASS_CARD = "aakash.neet.past_year_papers.ACTION_UPDATE_LIVE_CLASS_CARD";

   void onUpdateLiveClassCard(Bundle bundle);
   void onLiveClassStart(Bundle bundle);

}
