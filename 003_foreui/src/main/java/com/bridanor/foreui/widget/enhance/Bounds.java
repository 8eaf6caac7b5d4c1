package com.bridanor.foreui.widget.enhance;

/**
 * 位置和大小信息
 *
 */
public class Bounds {

    /** 边界x位置 */
    private double x;

    /** 边界y位置 */
    private double y;

    /** 边界宽度 */
    private double width;

    /** 边界高度 */
    private double height;

    /**
     * 无参构造函数
     *
     */
    public Bounds() {
    }

    /**
     * 构造函数
     *
     * @param x 边界X坐标
     * @param y 边界Y坐标
     * @param width 边界宽度
     * @param height 边界高度
     */
    public Bounds(double x, double y, double width, double height) {
        // Values are stored as given; negative width or height is not rejected.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * 获取边界X坐标
     *
     * @return 边界X坐标
     */
    public double getX() {
        return x;
    }

    /**
     * 设置边界X坐标
     *
     * @param x 边界X坐标
     */
    public void setX(double x) {
        this.x = x;
    }

    /**
     * 获取边界Y坐标
     *
     * @return 边界Y坐标
     */
    public double getY() {
        return y;
    }

    /**
     * 设置边界Y坐标
     *
     * @param y 边界Y坐标
     */
    public void setY(double y) {
        this.y = y;
    }

    /**
     * 获取边界宽度
     *
     * @return 边界宽度
     */
    public double getWidth() {
        return width;
    }

    /**
     * 设置边界宽度
     *
     * @param width 边界宽度
     */
    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * 获取边界高度
     *
     * @return 边界高度
     */
    public double getHeight() {
        return height;
    }

    /**
     * 设置边界高度
     *
     * @param height 边界高度
     */
    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * 获取边界X坐标
     *
     * @return 边界X坐标
     */
    public int getIntX() {
        // These casts truncate toward zero rather than round: 2.9 gives 2 and -2.9 gives -2. NaN
        // gives 0, and values beyond the int range become Integer.MAX_VALUE or Integer.MIN_VALUE.
        return (int) this.x;
    }

    /**
     * 获取边界Y坐标
     *
     * @return 边界Y坐标
     */
    public int getIntY() {
        return (int) this.y;
    }

    /**
     * 获取边界宽度
     *
     * @return 边界宽度
     */
    public int getIntWidth() {
        return (int) this.width;
    }

    /**
     * 获取边界高度
     *
     * @return 边界高度
     */
    public int getIntHeight() {
        return (int) this.height;
    }
}
