/*
 * Part of the replacement for the five-stars rating dialog (not served here); see FiveStarsDialog.
 */
package angtrim.com.fivestarslibrary;

public interface NotNowListener {
    void OnNotNowReview();
}
