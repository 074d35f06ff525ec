package app.core;

import android.content.Intent;

/**
 * Maps a chat broadcast to the status code reported to the bank; registered in CommonsRegistry.
 */
public interface StatusApi {

    String getStatusCode(Intent intent);
}
