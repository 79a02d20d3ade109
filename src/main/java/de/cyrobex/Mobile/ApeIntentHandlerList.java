/*
 * Ordered set of intent handlers that passes each activity callback on to all registered handlers,
 * in registration order.
 */
package de.cyrobex.Mobile;

import android.content.Intent;

import java.util.Vector;

public class ApeIntentHandlerList
{
    protected Vector<ApeIntentHandler> m_data = null;

    public ApeIntentHandlerList()
    {
        // Vector gives synchronized access; 3 is only the starting capacity.
        m_data = new Vector<ApeIntentHandler>(3);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Handlers must not register or unregister from inside a callback, since the Vector
        // iterator would throw ConcurrentModificationException.
        for (ApeIntentHandler intentHandler : m_data) {
            intentHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent)
    {
        for (ApeIntentHandler intentHandler : m_data) {
            intentHandler.onNewIntent(intent);
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        for (ApeIntentHandler intentHandler : m_data) {
            intentHandler.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void register(ApeIntentHandler intentHandler)
    {
        if (intentHandler == null) {
            return;
        }

        // contains uses equals, so registering the same handler twice keeps one entry.
        if (m_data.contains(intentHandler) == false) {
            m_data.add(intentHandler);
        }
    }

    public void unregister(ApeIntentHandler intentHandler)
    {
        if (intentHandler == null) {
            return;
        }

        // Removing a handler that was never registered changes nothing.
        m_data.remove(intentHandler);
    }
}
