// Stand-in for Spotlight's Circle shape (AAR only): the radius of the clear circle.
package com.takusemba.spotlight.shape;

public class Circle {
    private final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }
}
