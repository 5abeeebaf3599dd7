/*
 * Builds and shows a lit, blue octagonal prism as a Java 3D shape. sampleGeometry sets out sixteen
 * corner points and turns them into one triangle list: the bottom fan, then the side faces from
 * sideFaceVertex, then the lid fan. calcFaceNormals then gives each triangle one flat normal,
 * which the lit material from the constructor needs for shading. main puts the shape, tilted, into
 * a simple universe with a directional light.
 */
package jp.soldedor.itunit.space;

import com.sun.j3d.utils.universe.SimpleUniverse;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Geometry;
import javax.media.j3d.Material;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

/**
 * 衛星クラス.
 */
public class Satellite extends Shape3D {

    /**
     * 衛星クラス コンストラクタ.
     * 
     * @param geom
     *            ジオメトリ.
     */
    public Satellite(final Geometry geom) {
        super(geom);
        // The material is lit from the per-vertex normals that sampleGeometry stores, so any
        // geometry passed in should carry normals.
        setAppearance(createAppearance());
    }

    /**
     * Sample.
     * 
     * @param args
     *            arg
     */
    public static void main(final String[] args) {
        SimpleUniverse universe = new SimpleUniverse();
        universe.getViewingPlatform().setNominalViewingTransform();

        // 蓋と側面が両方見えるように傾ける
        Transform3D tilt = new Transform3D();
        // Rotating by -π/4 about X tips the lid normal (0,0,1) to about (0,0.71,0.71).
        tilt.rotX(-Math.PI / 4);
        TransformGroup tiltGroup = new TransformGroup(tilt);
        tiltGroup.addChild(new Satellite(sampleGeometry()));

        DirectionalLight light = new DirectionalLight(new Color3f(1.0f, 1.0f, 1.0f), new Vector3f(-1.0f, -1.0f, -2.0f));
        // A Java 3D light affects nothing until its influencing bounds are set; a radius-100
        // sphere at the origin covers this small scene.
        light.setInfluencingBounds(new BoundingSphere(new Point3d(), 100.0));

        BranchGroup scene = new BranchGroup();
        scene.addChild(tiltGroup);
        scene.addChild(light);
        universe.addBranchGraph(scene);
    }

    /**
     * 衛星ジオメトリ作成.
     * 
     * @return Geometry
     */
    public static Geometry sampleGeometry() {
        // 84 is 18 bottom-fan vertices (6 triangles), plus 48 side vertices (8 faces × 2 triangles
        // × 3), plus 18 lid vertices, stored in that order.
        final Point3d[] vertexCood = new Point3d[84];

        float side = 0.3f; // 一辺の長さ
        // a is the diagonal of a square with edge side. With side 0.3, a/2 ≈ 0.212, so the slanted
        // edge from point 1 (0.512, 0) to point 2 (0.724, 0.212) is also 0.3 long and the octagon
        // is regular.
        float a = side * (float) Math.sqrt(2);
        float h = side * 2;
        Point3d[] basePoint = new Point3d[16];

        // Points 0–7 go counterclockwise around the octagon at z = -h/2, and points 8–15 repeat
        // them at +h/2 in the same order, which sideFaceVertex relies on. In x and y the prism
        // spans 0 to a+side, so it is not centred there.
        basePoint[0] = new Point3d(a / 2.0f, 0.0, -h / 2.0f); // 0
        basePoint[1] = new Point3d(a / 2.0f + side, 0.0, -h / 2.0f); // 1
        basePoint[2] = new Point3d(a + side, a / 2.0f, -h / 2.0f); // 2
        basePoint[3] = new Point3d(a + side, a / 2.0f + side, -h / 2.0f); // 3
        basePoint[4] = new Point3d(a / 2.0f + side, a + side, -h / 2.0f); // 4
        basePoint[5] = new Point3d(a / 2.0f, a + side, -h / 2.0f); // 5
        basePoint[6] = new Point3d(0.0, a / 2.0f + side, -h / 2.0f); // 6
        basePoint[7] = new Point3d(0.0, a / 2.0f, -h / 2.0f); // 7

        basePoint[8] = new Point3d(a / 2.0f, 0.0, h / 2.0f); // 8
        basePoint[9] = new Point3d(a / 2.0f + side, 0.0, h / 2.0f); // 9
        basePoint[10] = new Point3d(a + side, a / 2.0f, h / 2.0f); // 10
        basePoint[11] = new Point3d(a + side, a / 2.0f + side, h / 2.0f); // 11
        basePoint[12] = new Point3d(a / 2.0f + side, a + side, h / 2.0f); // 12
        basePoint[13] = new Point3d(a / 2.0f, a + side, h / 2.0f); // 13
        basePoint[14] = new Point3d(0.0, a / 2.0f + side, h / 2.0f); // 14
        basePoint[15] = new Point3d(0.0, a / 2.0f, h / 2.0f); // 15

        // 底面（0〜5）
        for (int i = 0; i < 6; i++) {
            vertexCood[i * 3] = basePoint[0];
            // The order 0, i+2, i+1 is clockwise seen from above, so the normal points -z, out of
            // the bottom; i=0 gives points 0, 2, 1.
            vertexCood[i * 3 + 1] = basePoint[i + 2];
            vertexCood[i * 3 + 2] = basePoint[i + 1];

        }

        // 側面
        Point3d[] sidePoint = sideFaceVertex(basePoint);
        int cnt = 0;
        // Side vertices fill indices 18 to 65.
        for (int i = 18; i < 18 + sidePoint.length; i++) {
            vertexCood[i] = sidePoint[cnt];
            cnt++;
        }

        // 蓋（0〜5）
        for (int i = 0; i < 6; i++) {
            // The order 8, i+9, i+10 is counterclockwise from above, so the normals point +z; i=5
            // ends at point 15.
            vertexCood[i * 3 + 66] = basePoint[8];
            vertexCood[i * 3 + 67] = basePoint[i + 9];
            vertexCood[i * 3 + 68] = basePoint[i + 10];

        }

        Vector3f[] normals = calcFaceNormals(vertexCood);

        TriangleArray geom = new TriangleArray(vertexCood.length, TriangleArray.COORDINATES | TriangleArray.NORMALS);
        geom.setCoordinates(0, vertexCood);
        geom.setNormals(0, normals);

        return geom;

    }

    /**
     * 側面の頂点生成.
     * 
     * @param vertex
     *            底面の頂点郡
     * @return 側面の頂点郡
     */
    protected static Point3d[] sideFaceVertex(final Point3d[] vertex) {

        // The first half of the input is the bottom ring and the second half the matching top
        // ring; faceNum is the count of side faces, 8 here.
        int faceNum = vertex.length / 2;
        Point3d[] sidePoint = new Point3d[faceNum * 6]; // 一面あたり三角形2枚×3頂点

        int idx = 0;
        for (idx = 0; idx < faceNum - 1; idx++) {

            // Each face makes two triangles, listed counterclockwise seen from outside; for idx=0
            // the normal comes out as -y.
            sidePoint[idx * 6] = vertex[idx];
            sidePoint[idx * 6 + 1] = vertex[(1 + idx)];
            sidePoint[idx * 6 + 2] = vertex[(1 + idx + faceNum)];

            sidePoint[idx * 6 + 3] = vertex[idx];
            sidePoint[idx * 6 + 4] = vertex[(1 + idx + faceNum)];
            sidePoint[idx * 6 + 5] = vertex[(idx + faceNum)];

        }
        // After the loop idx is faceNum-1, and this face wraps back to points 0 and faceNum,
        // giving 7,0,8 and 7,8,15.
        sidePoint[idx * 6] = vertex[idx];
        sidePoint[idx * 6 + 1] = vertex[0];
        sidePoint[idx * 6 + 2] = vertex[faceNum];

        sidePoint[idx * 6 + 3] = vertex[idx];
        sidePoint[idx * 6 + 4] = vertex[faceNum];
        sidePoint[idx * 6 + 5] = vertex[idx + faceNum];

        return sidePoint;
    }

    /**
     * Calculates face normals.
     * 
     * @param vert
     *            vert
     * @return Vector3f[]
     */
    protected static Vector3f[] calcFaceNormals(final Point3d[] vert) {

        Vector3f[] normals = new Vector3f[vert.length];

        // The input must hold whole triangles, a multiple of three points.
        for (int i = 0; i < vert.length; i += 3) {
            Vector3f fnormal = calcFaceNormal(i, vert);
            normals[i] = fnormal;
            normals[i + 1] = fnormal;
            normals[i + 2] = fnormal;
        }

        return normals;
    }

    private static Vector3f calcFaceNormal(final int index, final Point3d[] vert) {

        // The cross product (v2-v1)×(v0-v1) equals (v1-v0)×(v2-v0), so the normal follows the
        // right-hand rule on the listed vertex order.
        double abx = (vert[index + 2].x - vert[index + 1].x);
        double aby = (vert[index + 2].y - vert[index + 1].y);
        double abz = (vert[index + 2].z - vert[index + 1].z);
        double acx = (vert[index + 0].x - vert[index + 1].x);
        double acy = (vert[index + 0].y - vert[index + 1].y);
        double acz = (vert[index + 0].z - vert[index + 1].z);
        double x = aby * acz - abz * acy;
        double y = abz * acx - abx * acz;
        double z = abx * acy - aby * acx;

        Vector3f normal = new Vector3f((float) x, (float) y, (float) z);
        // A zero-area triangle gives a zero cross product here, which has no direction to
        // normalise.
        normal.normalize();

        return normal;

    }

    /**
     * アピアランス設定メソッド.
     * 
     * @return アピアランス（モデルサンプル用）
     */
    private Appearance createAppearance() {

        Material mat = new Material();

        mat.setDiffuseColor(new Color3f(0.0f, 0.0f, 0.5f));
        // 128 is the top of the Java 3D shininess range and gives the tightest highlight.
        mat.setShininess(128.0f);

        Appearance ap = new Appearance();

        ap.setMaterial(mat);
        return ap;
    }

}
