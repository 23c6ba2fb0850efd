/*
 * Subclasses call PermitionCheck_requestPermition with a permission list and a checker. When every
 * permission is already held, Granted runs at once with no dialog; otherwise the checker is parked
 * in permitionChecker and the system dialog opens. onRequestPermissionsResult matches request code
 * 7100, clears the parked checker and reports the outcome. Only one checker is parked at a time,
 * so a second request before the first answer replaces it.
 */
package ir.bridatix.photoeditor.HarkUtilis;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Base fragment that asks for runtime permissions. The checker hears Granted when every permission
 * is held and Denied otherwise.
 */
public class PermitionCheckFragment extends Fragment {

    private static final int PERMITION_REQUEST_CODE = 7100;
    private PermitionChecker permitionChecker;

    public interface PermitionChecker {
        void Granted();

        void Denied();
    }

    public void PermitionCheck_requestPermition(String[] permissions, PermitionChecker checker) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            checker.Granted();
        } else {
            permitionChecker = checker;
            requestPermissions(permissions, PERMITION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMITION_REQUEST_CODE || permitionChecker == null) return;
        // An empty result array, as when the request is interrupted, counts as denied.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        PermitionChecker checker = permitionChecker;
        // Cleared before calling out, so a checker that starts a new request can park itself
        // again.
        permitionChecker = null;
        if (allGranted) {
            checker.Granted();
        } else {
            checker.Denied();
        }
    }
}
