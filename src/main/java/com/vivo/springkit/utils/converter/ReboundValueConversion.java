/*
 * Converts between spring stiffness/damping ratio and the tension/friction pair: stiffness and
 * tension pass through unchanged, while friction and damping ratio differ by a factor of 2·√mass.
 */
package com.vivo.springkit.utils.converter;

/**
 * 用于处理burst模式的外部stiffness和damping和内部可计算的tension和friction
 */
public class ReboundValueConversion {

    /**
     *
     * @param tension  burst模式的tension
     * @return 将tension转化为弹簧的劲度系数
     */
    public static double stiffnessFromTension(double tension){
        return tension ;
    }

    /***
     *
     * @param dampingRatio 弹簧的阻尼比
     * @param mass 质量
     * @return 将阻尼比转化为burst模式的friction
     */
    public static double frictionFromDampingRatio(double dampingRatio,double mass){
        // Example: dampingRatio 0.5 with mass 4 gives 0.5 × 2 × 2 = 2.0, and
        // dampingRatioFromFriction(2.0, 4) turns it back into 0.5.
        return  (dampingRatio * 2.0 * Math.sqrt(mass)) ;
    }

    public static double tensionFromStiffness(double stiffness){
        return stiffness;
    }

    public static double dampingRatioFromFriction(double friction,double mass){
        return (friction / (2.0 * Math.sqrt(mass))) ;
    }
}
