package com.zenrerix.model3D.services;

import android.util.Log;

import com.zenrerix.bratatec.activity.MainARActivity;
import com.zenrerix.model3D.model.Object3DBuilder;
import com.zenrerix.model3D.model.Object3DData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The 3D scene: the objects the renderer draws. It starts with the asset model the activity names
 * (getParamAssetDir/getParamAssetFilename); downloaded models are added with addObject.
 */
public class SceneLoader {

    private final List<Object3DData> objects = new ArrayList<>();

    public SceneLoader(MainARActivity parent) {
        // Both names are needed; otherwise the scene starts empty.
        if (parent.getParamAssetDir() != null && parent.getParamAssetFilename() != null) {
            try {
                addObject(Object3DBuilder.loadAsset(parent.getAssets(), parent.getParamAssetDir(), parent.getParamAssetFilename()));
            } catch (IOException e) {
                // A failed load leaves an empty scene rather than failing the constructor.
                Log.e("SceneLoader", "asset model not loaded", e);
            }
        }
    }

    /**
     * Synchronized with getObjects so a copy is never taken while an object is being added.
     */
    public synchronized void addObject(Object3DData obj) {
        objects.add(obj);
    }

    /** A copy of the scene's objects (the GL thread draws them while the UI thread may add more). */
    public synchronized List<Object3DData> getObjects() {
        // The list is copied but the objects are shared, so rotation and scale changes reach the
        // renderer.
        return new ArrayList<>(objects);
    }
}
