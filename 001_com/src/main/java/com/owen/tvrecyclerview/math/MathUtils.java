/*
 * Integer gcd and lcm helpers; lcmOf folds lcm across an array, which must not be empty.
 */
package com.owen.tvrecyclerview.math;

public class MathUtils
{
    public static int gcd(int a, int b)
    {
        // 求最大公约数
        while (true)
        {
            // Euclid's method: gcd(12, 8) takes remainder 4, then 0, and returns 4. b must be
            // non-zero, or % throws ArithmeticException.
            int remainder = a % b;
            if (remainder == 0) return b;

            a = b;
            b = remainder;
        }
    }

    public static int lcm(int a, int b)
    {
        // 求最小公倍数
        return (a * b) / gcd(a, b);
    }

    public static int lcmOf(int[] integers)
    {
        // 求最小公倍数
        int ret = integers[0];
        for (int i = 1; i < integers.length; ++i)
        {
            ret = lcm(ret, integers[i]);
        }

        return ret;
    }
}
