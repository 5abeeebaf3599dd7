package jp.soldedor.itunit.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Material;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import org.junit.Test;

/**
 * 衛星クラスのテスト. Java 3D needs an X display, so these run under xvfb-run.
 */
public class SatelliteTest {

    /**
     * The sample satellite is a blue, shiny octagonal prism whose face normals point outward.
     */
    @Test
    public void sampleSatelliteIsBlueOctagonalPrismWithOutwardNormals() {
        Satellite satellite = new Satellite(Satellite.sampleGeometry());
        GeometryArray geom = (GeometryArray) satellite.getGeometry();
        // 84 = 8 side faces × 2 triangles × 3 vertices (48) plus two octagonal caps of 6 triangles
        // × 3 vertices (36).
        assertEquals(84, geom.getVertexCount());
        assertEquals(GeometryArray.COORDINATES | GeometryArray.NORMALS, geom.getVertexFormat());

        Point3d[] points = new Point3d[84];
        Vector3f[] normals = new Vector3f[84];
        // The seeds must lie beyond every coordinate, so this assumes all points fall within ±9.
        Point3d min = new Point3d(9, 9, 9);
        Point3d max = new Point3d(-9, -9, -9);
        // getCoordinates and getNormals fill the objects they are given, so every slot needs one.
        for (int i = 0; i < 84; i++) {
            points[i] = new Point3d();
            normals[i] = new Vector3f();
        }
        geom.getCoordinates(0, points);
        geom.getNormals(0, normals);
        for (Point3d p : points) {
            min.set(Math.min(min.x, p.x), Math.min(min.y, p.y), Math.min(min.z, p.z));
            max.set(Math.max(max.x, p.x), Math.max(max.y, p.y), Math.max(max.z, p.z));
        }
        // An octagon with 0.3 sides spans one side plus two diagonal edges of 0.3/√2 each, about
        // 0.724, with its bounding box starting at the origin.
        double width = 0.3 + 0.3 * Math.sqrt(2);
        assertTrue(min.epsilonEquals(new Point3d(0, 0, -0.3), 1e-6));
        assertTrue(max.epsilonEquals(new Point3d(width, width, 0.3), 1e-6));

        // The prism is convex: every vertex lies behind the plane of each outward-facing triangle.
        for (int t = 0; t < 84; t += 3) {
            // One normal per triangle is enough, since all three vertices share it.
            assertEquals(1.0, normals[t].length(), 1e-6);
            for (Point3d p : points) {
                Vector3d toPoint = new Vector3d();
                toPoint.sub(p, points[t]);
                // The 1e-6 margin lets the triangle's own vertices and other points in its plane
                // pass.
                assertTrue(toPoint.dot(new Vector3d(normals[t])) < 1e-6);
            }
        }

        Material material = satellite.getAppearance().getMaterial();
        Color3f diffuse = new Color3f();
        material.getDiffuseColor(diffuse);
        assertEquals(new Color3f(0.0f, 0.0f, 0.5f), diffuse);
        assertEquals(128.0f, material.getShininess(), 0.0f);
    }

    /**
     * A triangular prism gets two triangles a face, the last face wrapping back to points 0 and n.
     */
    @Test
    public void sideFaceVertexWalksTheRingAndWrapsAround() {
        Point3d[] ring = new Point3d[6];
        for (int i = 0; i < 6; i++) {
            // Points 0–2 form one ring at y=0 and 3–5 the matching ring at y=1, so point i pairs
            // with point i+3.
            ring[i] = new Point3d(i % 3, i / 3, 0);
        }
        int[] expected = {0, 1, 4, 0, 4, 3, 1, 2, 5, 1, 5, 4, 2, 0, 3, 2, 3, 5};

        Point3d[] side = Satellite.sideFaceVertex(ring);

        assertEquals(expected.length, side.length);
        for (int k = 0; k < expected.length; k++) {
            // The side array must hold the ring's own objects, not copies.
            assertSame("point " + k, ring[expected[k]], side[k]);
        }
    }

    /**
     * Each triangle gets one unit normal on its three vertices, turned over by the winding.
     */
    @Test
    public void calcFaceNormalsFollowsWinding() {
        Point3d o = new Point3d(0, 0, 0);
        Point3d x = new Point3d(2, 0, 0);
        Point3d y = new Point3d(0, 2, 0);

        // o, x, y runs counterclockwise seen from +z, and the reversed order flips the normal;
        // edges of length 2 must still give unit normals.
        Vector3f[] normals = Satellite.calcFaceNormals(new Point3d[] {o, x, y, o, y, x});

        for (int i = 0; i < 6; i++) {
            assertEquals(new Vector3f(0, 0, i < 3 ? 1 : -1), normals[i]);
        }
    }

    /**
     * The sample opens a visible window holding a Canvas3D.
     */
    @Test
    public void mainOpensWindowWithCanvas3D() {
        Satellite.main(new String[0]);

        boolean shown = false;
        for (Frame frame : Frame.getFrames()) {
            shown |= frame.isVisible() && holdsCanvas3D(frame);
        }
        assertTrue(shown);
    }

    private static boolean holdsCanvas3D(final Container container) {
        for (Component child : container.getComponents()) {
            // && binds before ||, so only containers are searched recursively.
            if (child instanceof Canvas3D || child instanceof Container && holdsCanvas3D((Container) child)) {
                return true;
            }
        }
        return false;
    }
}
