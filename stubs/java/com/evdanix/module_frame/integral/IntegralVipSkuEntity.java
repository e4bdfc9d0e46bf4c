/*
 * Stand-in for the maker's points shop (com.evdanix.module_frame.integral), a billing service that
 * is not rebuilt: a membership the shop sells for points.
 */
package com.evdanix.module_frame.integral;

public class IntegralVipSkuEntity {
}
