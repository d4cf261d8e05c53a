// Stand-in for min3d's scene controller interface (the min3d library is not on Maven Central).
// Only the interface, with the members MainARActivity implements; no min3d renderer exists in the
// project, so nothing calls them.
package min3d.interfaces;

import android.os.Handler;

public interface ISceneController {
    void initScene();

    void updateScene();

    Handler getInitSceneHandler();

    Runnable getInitSceneRunnable();

    Handler getUpdateSceneHandler();

    Runnable getUpdateSceneRunnable();
}
