package de.lorvenix.gba.component.coupons;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the coupon component is not part of this project. */
public class CouponFragment extends ComponentFragment {
}
