// Stand-in for Firebase's MessageForwardingService (not served as a usable package): a plain
// Service that takes forwarded messages and does nothing with them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageForwardingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
