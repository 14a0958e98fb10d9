/*
 * Sorts numeric question codes into listening, speaking and three written groups. getTestType maps
 * each listed code to one constant through a switch and falls back to DEFAULT for any other code.
 * The number stored in each constant is separate from the codes that select it.
 */
package com.brivetro.highstudent.entity;

//试题类型
public enum TestType {

    /**
     * 试题类型说明
     * DEFAULT: 默认
     * LISTEN: 听试题
     * SPEAK: 说试题
     * BISHI: 笔试试题
     */

    DEFAULT(0),
    LISTEN(1),
    SPEAK(2),
    BISHI1(3),
    BISHI2(4),
    BISHI3(5);

    private int whoseDemo;

    /**
     * 构造方法
     */
    private TestType(int whoseDemo){
        this.whoseDemo = whoseDemo;
    }

    public static TestType getTestType(int whoseDemo) {
        // DEFAULT is the result for every code not listed below, for example 0 or 1000.
        TestType testType = DEFAULT;

        // Cases fall through in groups, so 1300 and 13800 both reach LISTEN. Adding a code to a
        // group only needs one more case line above that group's assignment.
        switch (whoseDemo) {
            case 1100:
            case 1200:
            case 1300:
            case 1700:
            case 1800:
            case 7300:
            case 13600:
            case 13800:
                testType = LISTEN;
                break;

            case 1400:
            case 1500:
            case 1600:
            case 7100:
            case 7200:
            case 14100:
            case 14200:
            case 14300:
            case 14400:
            case 13700:
            case 14500:
            case 14600:
            case 14700:
                testType = SPEAK;
                break;

            case 2300:
            case 2600:
            case 2900:
            case 3200:
            case 12300:
            case 12600:
            case 12900:
            case 13500:
                testType = BISHI1;
                break;

            case 2200:
            case 2500:
            case 2800:
            case 3100:
            case 12200:
            case 12500:
            case 12800:
                testType = BISHI2;
                break;

            case 2100:
            case 2400:
            case 2700:
            case 3000:
            case 3300:
            case 12100:
            case 12400:
            case 12700:
            case 13000:
                testType = BISHI3;
                break;
        }

        return testType;
    }
}
