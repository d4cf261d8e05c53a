package com.zenrerix.model3D.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class Object3DBuilderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadV5_triangulatesPolygonsAndTakesTheMaterialColour() throws Exception {
        File obj = folder.newFile("m.obj");
        File mtl = folder.newFile("m.mtl");
        // The diffuse colour becomes the model's colour, with alpha 1.
        Files.write(mtl.toPath(), "newmtl red\nKd 1.0 0.0 0.0\n".getBytes());
        // a quad (2 triangles) and a pentagon (3 triangles), with v/vt/vn and negative indices
        Files.write(obj.toPath(), ("mtllib m.mtl\nv 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nv 0.5 1.5 0\nvt 0 0\nvn 0 0 1\n"
                + "usemtl red\nf 1/1/1 2/1/1 3/1/1 4/1/1\nf -5 -4 -3 -1 -2\n").getBytes());

        // none.bmp is never created in the folder.
        Object3DData data = Object3DBuilder.loadV5(obj, mtl, new File(folder.getRoot(), "none.bmp"), null);

        // (2 + 3) triangles × 3 vertices = 15.
        assertEquals(15, data.getVertexCount());
        assertArrayEquals(new float[]{1, 0, 0, 1}, data.getColor(), 0);
        // the pentagon's first triangle is (1, 2, 3): its third corner is vertex 3 = (1, 1, 0)
        assertEquals(1f, data.getVertexBuffer().get(6 * 3 + 2 * 3 + 1), 0);
        // a face without vn gets its own normal, facing +z for this counter-clockwise face
        assertEquals(1f, data.getNormalBuffer().get(6 * 3 + 2), 1e-6);
    }
}
