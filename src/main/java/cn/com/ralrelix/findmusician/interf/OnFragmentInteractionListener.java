/*
 * Callback contract with a single method that passes one Uri to the implementer.
 */
package cn.com.ralrelix.findmusician.interf;

import android.net.Uri;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
}
