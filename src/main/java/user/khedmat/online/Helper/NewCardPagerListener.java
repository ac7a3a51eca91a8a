/*
 * Single-method callback whose implementers receive onCardFragment calls carrying a boolean prev
 * flag.
 */
package user.khedmat.online.Helper;

public interface NewCardPagerListener {
    void onCardFragment(boolean prev);
}
