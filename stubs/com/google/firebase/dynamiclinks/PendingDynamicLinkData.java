// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData (com.google.firebase:firebase-dynamic-links,
// not served by any Maven registry): the deep link a dynamic link carried. The stand-in service
// never has one, so nothing here makes an instance.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public abstract class PendingDynamicLinkData {

    public abstract Uri getLink();
}
