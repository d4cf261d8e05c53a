/*
 * Parses Wavefront OBJ text and MTL materials into flat per-vertex float arrays and wraps them,
 * with a colour and an optional texture bitmap, in an Object3DData. loadV5 (files) and loadAsset
 * (assets) differ only in where the OBJ, MTL and picture come from. Both fill a name-to-Material
 * map through readMaterials, pick one texture bitmap, then hand the OBJ stream to build. build
 * writes three unshared vertices per triangle, so there is no index buffer and vertices shared by
 * several faces are repeated.
 */
package com.zenrerix.model3D.model;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds an {@link Object3DData} from a Wavefront OBJ model (v, vt, vn, f; polygons are split into
 * triangles as a fan) and its MTL material (newmtl, Kd, map_Kd).
 */
public class Object3DBuilder {

    /**
     * Loads the model in obj with the materials in mtl (may be missing) and the texture picture in
     * textureBmp (when missing, the file the material's map_Kd names beside the mtl file is used).
     */
    public static Object3DData loadV5(File obj, File mtl, File textureBmp, Activity activity) throws IOException {
        // The OBJ stream closes when this block ends, while the MTL stream is closed inside
        // readMaterials.
        try (InputStream objStream = new FileInputStream(obj)) {
            Map<String, Material> materials = readMaterials(mtl != null && mtl.exists() ? new FileInputStream(mtl) : null);
            Bitmap texture = null;
            // An explicit texture file wins. Otherwise the first material whose map_Kd picture
            // beside the MTL file decodes is used, since a null decode leaves texture null for the
            // next material; the map is a HashMap, so with several textured materials the order
            // they are tried in is not fixed.
            if (textureBmp != null && textureBmp.exists()) {
                texture = BitmapFactory.decodeFile(textureBmp.getPath());
            } else if (mtl != null) {
                for (Material material : materials.values()) {
                    if (material.textureFile != null && texture == null) {
                        texture = BitmapFactory.decodeFile(new File(mtl.getParentFile(), material.textureFile).getPath());
                    }
                }
            }
            return build(objStream, materials, texture);
        }
    }

    /** Loads the OBJ asset dir/filename with the MTL asset its mtllib line names and that material's map_Kd picture. */
    public static Object3DData loadAsset(AssetManager assets, String dir, String filename) throws IOException {
        // The OBJ is read fully into memory because its text is scanned twice: once here for
        // mtllib lines and once more by build.
        ByteArrayOutputStream objBytes = new ByteArrayOutputStream();
        try (InputStream in = assets.open(dir + "/" + filename)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the asset, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                objBytes.write(buffer, 0, n);
            }
        }
        Map<String, Material> materials = new HashMap<>();
        for (String line : objBytes.toString("UTF-8").split("\n")) {
            String[] parts = line.trim().split("\\s+");
            // Only the first library named on an mtllib line is read, from the same asset folder;
            // a material name defined in two libraries keeps the later definition.
            if (parts[0].equals("mtllib") && parts.length > 1) {
                materials.putAll(readMaterials(assets.open(dir + "/" + parts[1])));
            }
        }
        Bitmap texture = null;
        for (Material material : materials.values()) {
            // Uses the same texture choice as loadV5 but opens the picture from the asset folder;
            // a picture that fails to decode leaves texture null, and the next material is tried.
            if (material.textureFile != null && texture == null) {
                try (InputStream in = assets.open(dir + "/" + material.textureFile)) {
                    texture = BitmapFactory.decodeStream(in);
                }
            }
        }
        return build(new ByteArrayInputStream(objBytes.toByteArray()), materials, texture);
    }

    /**
     * Defaults to opaque white with no texture when the MTL gives no Kd or map_Kd.
     */
    static class Material {
        float[] color = {1, 1, 1, 1};
        String textureFile;
    }

    /** Reads the materials of an MTL stream (closed here); an empty map for a null stream. */
    static Map<String, Material> readMaterials(InputStream in) throws IOException {
        Map<String, Material> materials = new HashMap<>();
        if (in == null) {
            return materials;
        }
        // Lines before the first newmtl are ignored, because current is still null.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            Material current = null;
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (parts[0].equals("newmtl") && parts.length > 1) {
                    current = new Material();
                    materials.put(parts[1], current);
                } else if (parts[0].equals("Kd") && current != null && parts.length > 3) {
                    // Kd gives red, green and blue, and alpha is set to 1; a value that is not a
                    // number throws NumberFormatException out of the load.
                    current.color = new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2]),
                            Float.parseFloat(parts[3]), 1};
                } else if (parts[0].equals("map_Kd") && current != null && parts.length > 1) {
                    // The last token is taken as the file name, so any options written before it
                    // are skipped.
                    current.textureFile = parts[parts.length - 1];
                }
            }
        }
        return materials;
    }

    /**
     * Reads the OBJ stream into triangles. The object's colour is the Kd of the first material a
     * face uses (white when none).
     */
    static Object3DData build(InputStream objStream, Map<String, Material> materials, Bitmap texture) throws IOException {
        // positions, texCoords and normals are the OBJ's indexed pools. The out lists receive the
        // expanded triangles, with three floats per position and per normal and two per texture
        // coordinate.
        List<float[]> positions = new ArrayList<>();
        List<float[]> texCoords = new ArrayList<>();
        List<float[]> normals = new ArrayList<>();
        List<Float> outVertices = new ArrayList<>();
        List<Float> outNormals = new ArrayList<>();
        List<Float> outTexCoords = new ArrayList<>();
        // Set once any corner references a vt; without it, the texture coordinates are dropped
        // altogether.
        boolean hasTexCoords = false;
        // Stays null until the first face, which fixes the colour; later usemtl lines don't change
        // it.
        float[] color = null;
        String currentMaterial = null;

        BufferedReader reader = new BufferedReader(new InputStreamReader(objStream, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            String[] parts = line.trim().split("\\s+");
            switch (parts[0]) {
                case "v":
                    positions.add(new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                    break;
                // For example, a vt of (0.3, 0.25) is stored as (0.3, 0.75).
                case "vt":
                    // OBJ puts v = 0 at the bottom of the picture; GL textures from bitmaps start at the top row.
                    texCoords.add(new float[]{Float.parseFloat(parts[1]), 1 - Float.parseFloat(parts[2])});
                    break;
                case "vn":
                    normals.add(new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                    break;
                case "usemtl":
                    currentMaterial = parts.length > 1 ? parts[1] : null;
                    break;
                case "f":
                    if (color == null) {
                        Material material = materials.get(currentMaterial);
                        color = material != null ? material.color : new float[]{1, 1, 1, 1};
                    }
                    // fan: (0, i, i + 1)
                    for (int i = 2; i < parts.length - 1; i++) {
                        // For the quad "f 1 2 3 4", parts has 5 entries, so i runs over 2 and 3,
                        // giving triangles (1,2,3) and (1,3,4); a face with fewer than three
                        // corners gives none.
                        int[][] corners = {index(parts[1], positions.size(), texCoords.size(), normals.size()),
                                index(parts[i], positions.size(), texCoords.size(), normals.size()),
                                index(parts[i + 1], positions.size(), texCoords.size(), normals.size())};
                        // Computed from the triangle's corners and used only for corners without a
                        // vn, so one model can mix given normals with flat ones.
                        float[] faceNormal = faceNormal(positions.get(corners[0][0]), positions.get(corners[1][0]),
                                positions.get(corners[2][0]));
                        for (int[] corner : corners) {
                            for (float f : positions.get(corner[0])) outVertices.add(f);
                            for (float f : corner[2] >= 0 ? normals.get(corner[2]) : faceNormal) outNormals.add(f);
                            // A corner without vt gets (0, 0) so the texture array stays in step
                            // with the vertex array.
                            float[] uv = corner[1] >= 0 ? texCoords.get(corner[1]) : new float[]{0, 0};
                            hasTexCoords |= corner[1] >= 0;
                            outTexCoords.add(uv[0]);
                            outTexCoords.add(uv[1]);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // An OBJ with no faces gives empty buffers.
        Object3DData data = new Object3DData(toArray(outVertices), toArray(outNormals),
                hasTexCoords ? toArray(outTexCoords) : null, texture);
        if (color != null) {
            data.setColor(color);
        }
        return data;
    }

    /** Zero-based {vertex, texcoord, normal} indices of a face corner "v/vt/vn" (-1 when absent; negative OBJ indices count back). */
    private static int[] index(String corner, int vCount, int vtCount, int vnCount) {
        // The counts are the sizes of the pools read so far, so negative indices refer to elements
        // defined before this face. For example, with 10 vertices, "3/1/2" gives {2, 0, 1},
        // "-1//4" gives {9, -1, 3} and "5" gives {4, -1, -1}.
        String[] p = corner.split("/");
        int[] counts = {vCount, vtCount, vnCount};
        int[] result = {-1, -1, -1};
        for (int i = 0; i < p.length && i < 3; i++) {
            if (!p[i].isEmpty()) {
                int n = Integer.parseInt(p[i]);
                result[i] = n > 0 ? n - 1 : counts[i] + n;
            }
        }
        return result;
    }

    private static float[] faceNormal(float[] a, float[] b, float[] c) {
        // Takes the normal from the cross product of edges a to b and a to c, so counter-clockwise
        // corners face the viewer; a zero-length result from collinear or repeated corners falls
        // back to (0, 0, 1).
        float ux = b[0] - a[0], uy = b[1] - a[1], uz = b[2] - a[2];
        float vx = c[0] - a[0], vy = c[1] - a[1], vz = c[2] - a[2];
        float nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
        float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        return length > 0 ? new float[]{nx / length, ny / length, nz / length} : new float[]{0, 0, 1};
    }

    private static float[] toArray(List<Float> values) {
        // Unboxes the Float list into the primitive array that Object3DData takes.
        float[] array = new float[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = values.get(i);
        }
        return array;
    }
}
