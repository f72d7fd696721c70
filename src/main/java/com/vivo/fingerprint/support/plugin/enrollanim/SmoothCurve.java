/*
 * Turns a polyline of touch points into a denser, smoothed curve built from quadratic Bezier
 * pieces. createCurve first thins the input into control and anchor pairs, with spacing that
 * depends on the polyline's total length. It then rebuilds them so that each curve joint sits
 * midway between two kept points, and samples each three-point group along its Bezier. The
 * one-argument form also appends one point past the end. initPoints is a separate filter that
 * drops interior points where the path runs almost straight or turns fully back, and the distance
 * helpers are shared by both.
 */
package com.vivo.fingerprint.support.plugin.enrollanim;

import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;

public class SmoothCurve {
    private static final String TAG = "SmoothCurve";
    /** 爆炸点 长度阈值  小于该值 则阈值为MIN_SCALE 大于等于该值 阈值为 MAX_SCALE*/
    private static final int LIMIT_DISTANCE = 100;

    /** 爆炸点 密度 最大阈值 */
    private static final int MAX_SCALE = 5;

    /** 爆炸点 密度 最小阈值 */
    private static final int MIN_SCALE = 2;

    /** 步长 贝塞尔曲线密度  步长越小 密度越大 */
    private static float STEP = 0.2f;

    /**
     * 创建平滑曲线
     */
    public static ArrayList<PointF> createCurve(ArrayList<PointF> originPoint) {
        ArrayList<PointF> bPoint = new ArrayList<PointF>();
        if (originPoint == null) {
            Log.e(TAG, "init Points is null");
            return bPoint;
        }

        // A list of zero or one point is returned as the caller's own list, not as a copy.
        if (originPoint.size() < 2) {
            return originPoint;
        }

        // Two points become one group with its control point on the start, so sampling yields
        // points on the straight segment from the first point to the second.
        if (originPoint.size() == 2) {
            bPoint.add(originPoint.get(0));
            bPoint.add(originPoint.get(0));
            bPoint.add(originPoint.get(originPoint.size() - 1));
        } else {
            ArrayList<PointF> controlPoint = createControlPointOfDis(originPoint);
            bPoint = createControlPoint(controlPoint);
        }

        return addPointsToLinesFinish(bezier2Points(bPoint, STEP));
    }

    /**
     * 创建平滑曲线
     */
    public static ArrayList<PointF> createCurve(ArrayList<PointF> originPoint, boolean isLine) {
        // Follows the same steps as the other createCurve, except that no extra point is appended
        // after the sampled curve.
        ArrayList<PointF> bPoint = new ArrayList<PointF>();
        if (originPoint == null) {
            Log.e(TAG, "init Points is null");
            return bPoint;
        }

        if (originPoint.size() < 2) {
            return originPoint;
        }

        if (originPoint.size() == 2) {
            bPoint.add(originPoint.get(0));
            bPoint.add(originPoint.get(0));
            bPoint.add(originPoint.get(originPoint.size() - 1));
        } else {
            ArrayList<PointF> controlPoint = createControlPointOfDis(originPoint);
            bPoint = createControlPoint(controlPoint);
        }

        return bezier2Points(bPoint, STEP);
    }

    /**
     * 创建控制节点
     */
    private static ArrayList<PointF> createControlPointOfDis(ArrayList<PointF> pointArrayList) {
        ArrayList<PointF> bPoint = new ArrayList<PointF>();

        if (pointArrayList == null) {
            Log.e(TAG, "createControlPointOfDis: Points is null");
            return bPoint;
        }

        float totalDis = getTotalDistance(pointArrayList);
        // Short polylines (total length under 100) keep a pair whenever the accumulated travel
        // reaches 2, while longer ones keep a pair only every 5, so long strokes are thinned more.
        int scale = totalDis < LIMIT_DISTANCE ? MIN_SCALE : MAX_SCALE;

        float tempDis = 0;
        float preX = 0, preY = 0;
        int size = pointArrayList.size();

        // 累计相邻点距离，达到阈值时插入中点与当前点作为控制点
        for (int i = 0; i < size; i++) {
            // The first point goes in twice, so the output opens with a pair like every later
            // midpoint and point pair.
            if (i == 0) {
                bPoint.add(pointArrayList.get(i));
                bPoint.add(pointArrayList.get(i));

                preX = pointArrayList.get(i).x;
                preY = pointArrayList.get(i).y;
            } else {
                float twoPointDis = getTwoPointsDistance(pointArrayList.get(i - 1), pointArrayList.get(i));
                tempDis += twoPointDis;

                // 根据距离密度构建点
                if (tempDis >= scale) {
                    float X = (pointArrayList.get(i).x + preX) / 2;
                    float Y = (pointArrayList.get(i).y + preY) / 2;

                    bPoint.add(new PointF(X, Y));
                    bPoint.add(pointArrayList.get(i));

                    tempDis = 0;
                    preX = pointArrayList.get(i).x;
                    preY = pointArrayList.get(i).y;
                } else if (i == size - 1 && tempDis < scale) {
                    bPoint.add(pointArrayList.get(i));
                }
            }
        }

        // The last input point is always appended here, so it appears twice when the loop also
        // added it. For example, (0,0),(1,0),(3,0) has length 3 and scale 2, and yields
        // (0,0),(0,0),(1.5,0),(3,0),(3,0).
        bPoint.add(pointArrayList.get(pointArrayList.size() - 1));
        return bPoint;
    }

    /**
     * 创建控制节点
     */
    private static ArrayList<PointF> createControlPoint(ArrayList<PointF> pointArrayList) {
        ArrayList<PointF> bPoint = new ArrayList<PointF>();

        if (pointArrayList == null || pointArrayList.size() <= 1) {
            Log.e(TAG, "createControlPoint: Points is null");
            return bPoint;
        }

        float preX = 0, preY = 0;
        // Only even indices from 2 up to size-3 are read, and the entry before index 2 becomes the
        // first anchor. Each later step adds the midpoint between consecutive even-index points,
        // followed by the point itself. With fewer than five entries the loop does not run and
        // only the last entry is returned.
        for (int i = 2; i < pointArrayList.size() - 2; i += 2) {
            if (i == 2) {
                bPoint.add(pointArrayList.get(i - 1));
                bPoint.add(pointArrayList.get(i));

                preX = pointArrayList.get(i).x;
                preY = pointArrayList.get(i).y;
            } else {
                float X = (pointArrayList.get(i).x + preX) / 2;
                float Y = (pointArrayList.get(i).y + preY) / 2;

                bPoint.add(new PointF(X, Y));
                bPoint.add(pointArrayList.get(i));
                preX = pointArrayList.get(i).x;
                preY = pointArrayList.get(i).y;
            }
        }

        // For example, the five entries (0,0),(0,0),(1.5,0),(3,0),(3,0) become
        // (0,0),(1.5,0),(3,0): one Bezier group from (0,0) to (3,0).
        bPoint.add(pointArrayList.get(pointArrayList.size() - 1));
        return bPoint;
    }


    /**
     * 控制点集合添加相应贝塞尔坐标点
     *
     * @param controlPointList 原始控制点集合
     * @param step             贝塞尔密度
     * @return 返回生成的贝塞尔坐标点集合
     */
    private static ArrayList<PointF> bezier2Points(ArrayList<PointF> controlPointList, float step) {
        ArrayList<PointF> bPoints = new ArrayList<PointF>();
        if (controlPointList == null) {
            Log.e(TAG, "bezier2 Points is null");
            return bPoints;
        }

        PointF[] cps = new PointF[3];

        // 相邻两组共用端点，每组三个点
        for (int i = 0; i < controlPointList.size() - 2; i += 2) {
            cps[0] = controlPointList.get(i);
            cps[1] = controlPointList.get(i + 1);
            cps[2] = controlPointList.get(i + 2);

            // 每一组两个控制点之间进行逼近，逼近度由step决定
            for (float t = 1; t >= 0; t -= step) {
                // t starts at 1 and the formula weights cps[0] by t squared, so each group's
                // samples run from its first point toward its third. The next group then starts at
                // that third point again. With a step of 0.2, each group yields about six samples.
                float x = bezier2funcX(t, cps);
                float y = bezier2funcY(t, cps);
                bPoints.add(new PointF(x, y));
            }
        }

        return bPoints;
    }

    /**
     * 二阶贝塞尔曲线方程
     *
     * @param t  曲线参数
     * @param cp 包含控制点和起始点的数组
     * @return x
     */
    private static float bezier2funcX(float t, PointF[] cp) {
        // Uses the quadratic Bezier weights t², 2t(1−t) and (1−t)². At t=0.5, the x values 0, 1.5
        // and 3 give 0 + 0.75 + 0.75 = 1.5.
        return cp[0].x * t * t
                + 2 * cp[1].x * t * (1 - t)
                + cp[2].x * (1 - t) * (1 - t);
    }

    /**
     * 二阶贝塞尔曲线方程
     *
     * @param t  曲线参数
     * @param cp 包含控制点和起始点的数组
     * @return y
     */
    private static float bezier2funcY(float t, PointF[] cp) {
        return cp[0].y * t * t
                + 2 * cp[1].y * t * (1 - t)
                + cp[2].y * (1 - t) * (1 - t);
    }

    /**
     * 获取所有点之间的总距离
     *
     * @return 距离
     */
    public static float getTotalDistance(ArrayList<PointF> pointArrayList) {
        float result = 0;

        // Sums the lengths of consecutive segments, and lists of zero or one point give 0. For
        // example, (0,0),(3,4),(3,10) gives 5 + 6 = 11.
        for (int i = 0; i < pointArrayList.size() - 1; i++) {
            // 算出相邻两点间距离
            float twoTempDis = getTwoPointsDistance(pointArrayList.get(i), pointArrayList.get(i + 1));
            result += twoTempDis;
        }

        return result;
    }

    /**
     * 算出两个点之间的距离
     *
     * @param p1 p1
     * @param p2 p2
     * @return 距离
     */
    public static float getTwoPointsDistance(PointF p1, PointF p2) {
        // 算出相邻两点间距离
        float temp = (p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y);
        return (float) Math.sqrt(temp);
    }

    /**
     * 移除一些特定的点
     *
     * @return 点集合
     */
    public static ArrayList<PointF> initPoints(ArrayList<PointF> originPoint) {
        ArrayList<PointF> bPoint = new ArrayList<PointF>();
        if (originPoint == null || originPoint.size() <= 1) {
            Log.e(TAG, "originPoint illegal");
            return bPoint;
        }

        Log.i(TAG, "The size of Points is " + originPoint.size());
        for (int i = 0; i < originPoint.size(); i++) {
            // The value -2 marks the two endpoints, which have no angle and are always kept.
            float cos = -2;
            if (i > 0 && i < originPoint.size() - 1) {
                cos = getAngle(originPoint.get(i - 1), originPoint.get(i), originPoint.get(i + 1));
            }
            // An interior point is dropped when the path runs almost straight through it (cosine
            // of -0.984 or below) or doubles straight back (cosine of 1 or above). A NaN from
            // coinciding neighbours fails every test, so that point is dropped too. For example,
            // (0,0),(1,0),(2,0) gives a cosine of -1 at (1,0), which is removed, while
            // (0,0),(1,0),(1,1) gives 0, which is kept.
            if ((cos > -0.984 && cos < 1) || cos == -2) {
                bPoint.add(originPoint.get(i));
            }
        }
        return bPoint;
    }

    /**
     * 计算出B点对应的角的余弦值
     *
     * @return 余弦值
     */
    private static float getAngle(PointF a, PointF b, PointF c) {
        // Divides the dot product of the vectors BA and BC by their lengths. A side of length zero
        // makes this 0/0, which is NaN.
        float m = (a.x - b.x) * (c.x - b.x) + (a.y - b.y) * (c.y - b.y);
        return m / (getTwoPointsDistance(a, b) * getTwoPointsDistance(b, c));
    }

    /**
     * 曲线末端多加一个点
     */
    private static ArrayList<PointF> addPointsToLinesFinish(ArrayList<PointF> points) {
        if (points == null) {
            return null;
        }
        if (points.size() < 2) {
            return points;
        }

        // The list passed in is changed in place and returned; it is not copied.
        ArrayList<PointF> linesFinish = points;
        // For a longer curve, a point a short way back along the list is mirrored through the end,
        // which extends the last direction. For example, 51 points use index (int)(50 × 0.96) =
        // 48; with the last point at (10,0) and that point at (9,0), the added point is (11,0). A
        // curve of up to ten points just repeats its last point.
        if (linesFinish.size() > 10) {
            PointF lastOne = linesFinish.get(linesFinish.size() - 1);
            PointF previousOne = linesFinish.get((int) ((linesFinish.size() - 1) * 0.96f));
            PointF extraOne = new PointF(lastOne.x * 2 - previousOne.x, lastOne.y * 2 - previousOne.y);
            linesFinish.add(extraOne);
        } else {
            linesFinish.add(linesFinish.get(linesFinish.size() - 1));
        }
        return linesFinish;
    }
}
