package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.free.ads.fragment.BigCtaNativeAdView;

import com.easy.vpn.R;

import androidx.viewbinding.ViewBindings;

/**
 * Typed handles into one inflated layout. bind looks up twenty-nine child views, but only the root
 * and twelve views are kept in fields. The rest are required but not stored, so bind throws if any
 * of them is missing from the layout.
 */
public final class BigCtaItemBinding {
    private final ConstraintLayout rootView;

    public final TextView titleText;

    public final ImageView iconImage;

    public final TextView subtitleText;

    public final View line1;

    public final View line2;

    public final View line3;

    public final TextView captionText;

    public final BigCtaNativeAdView adView;

    public final TextView labelText;

    public final TextView valueText;

    public final TextView detailText;

    public final TextView footerText;

    /**
     * Arguments are matched by position, and many share a type. A swapped argument in bind still
     * compiles but puts the wrong view into a field. Field names come from this mapping, not from
     * parameter names: titleText receives idTitle and captionText receives awardTitle.
     */
    private BigCtaItemBinding(ConstraintLayout rootView, ConstraintLayout header,
            ImageView icon, LinearLayout contentRow, TextView contentTitle,
            TextView contentSub, TextView idTitle, ConstraintLayout detailRow,
            ImageView idImage, TextView idSub, View line1, View line2,
            View line3, ConstraintLayout awardRow, TextView awardTitle,
            ImageView image3, TextView awardSub, BigCtaNativeAdView adView,
            LinearLayout adProviderRow, TextView adSponsored, TextView adHeadline,
            TextView labelText, TextView valueText, IncludedPanelBinding includedAd,
            LinearLayout vipRow, TextView vipText, TextView vipBody, TextView detailText,
            TextView footerText, TextView footerSub) {
        this.rootView = rootView;
        this.titleText = idTitle;
        this.iconImage = idImage;
        this.subtitleText = idSub;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.captionText = awardTitle;
        this.adView = adView;
        this.labelText = labelText;
        this.valueText = valueText;
        this.detailText = detailText;
        this.footerText = footerText;
    }

    /**
     * Returns the view that the caller adds to a hierarchy. The binding does not attach it unless
     * inflate was asked to.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout attributes are not resolved against any
     * container.
     */
    public static BigCtaItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, or addView throws
     * NullPointerException.
     */
    public static BigCtaItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is passed as false so that inflate returns the layout's own root rather
        // than parent, which is the root bind needs. Attaching happens explicitly below.
        View root = inflater.inflate(2131492906, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in a fixed order, and the first null result ends the chain. id is set before
     * each lookup, so after a failure it holds the ID that failed. The ID update and the lookup
     * must stay paired and in the same order. rootView must be a ConstraintLayout, or the cast at
     * construction throws ClassCastException.
     */
    public static BigCtaItemBinding bind(View rootView) {
        int id = 2131296530;
        ConstraintLayout header = ViewBindings.findChildViewById(rootView, 2131296530);
        if (header != null) {
          id = 2131296531;
          ImageView icon = ViewBindings.findChildViewById(rootView, 2131296531);
          if (icon != null) {
            id = 2131296587;
            LinearLayout contentRow = ViewBindings.findChildViewById(rootView, 2131296587);
            if (contentRow != null) {
              id = 2131296589;
              TextView contentTitle = ViewBindings.findChildViewById(rootView, 2131296589);
              if (contentTitle != null) {
                id = 2131296590;
                TextView contentSub = ViewBindings.findChildViewById(rootView, 2131296590);
                if (contentSub != null) {
                  id = 2131296591;
                  TextView idTitle = ViewBindings.findChildViewById(rootView, 2131296591);
                  if (idTitle != null) {
                    id = 2131296703;
                    ConstraintLayout detailRow = ViewBindings.findChildViewById(rootView, 2131296703);
                    if (detailRow != null) {
                      id = 2131296704;
                      ImageView idImage = ViewBindings.findChildViewById(rootView, 2131296704);
                      if (idImage != null) {
                        id = 2131296705;
                        TextView idSub = ViewBindings.findChildViewById(rootView, 2131296705);
                        if (idSub != null) {
                          id = R.id.line1;
                          View line1 = ViewBindings.findChildViewById(rootView, R.id.line1);
                          if (line1 != null) {
                            id = 2131296725;
                            View line2 = ViewBindings.findChildViewById(rootView, 2131296725);
                            if (line2 != null) {
                              id = R.id.line3;
                              View line3 = ViewBindings.findChildViewById(rootView, R.id.line3);
                              if (line3 != null) {
                                id = 2131296742;
                                ConstraintLayout awardRow = ViewBindings.findChildViewById(rootView, 2131296742);
                                if (awardRow != null) {
                                  id = 2131296743;
                                  TextView awardTitle = ViewBindings.findChildViewById(rootView, 2131296743);
                                  if (awardTitle != null) {
                                    id = 2131296744;
                                    ImageView image3 = ViewBindings.findChildViewById(rootView, 2131296744);
                                    if (image3 != null) {
                                      id = 2131296745;
                                      TextView awardSub = ViewBindings.findChildViewById(rootView, 2131296745);
                                      if (awardSub != null) {
                                        id = 2131296828;
                                        BigCtaNativeAdView adView = ViewBindings.findChildViewById(rootView, 2131296828);
                                        if (adView != null) {
                                          id = 2131296876;
                                          LinearLayout adProviderRow = ViewBindings.findChildViewById(rootView, 2131296876);
                                          if (adProviderRow != null) {
                                            id = 2131296878;
                                            TextView adSponsored = ViewBindings.findChildViewById(rootView, 2131296878);
                                            if (adSponsored != null) {
                                              id = 2131296879;
                                              TextView adHeadline = ViewBindings.findChildViewById(rootView, 2131296879);
                                              if (adHeadline != null) {
                                                id = 2131296880;
                                                TextView labelText = ViewBindings.findChildViewById(rootView, 2131296880);
                                                if (labelText != null) {
                                                  id = 2131297032;
                                                  TextView valueText = ViewBindings.findChildViewById(rootView, 2131297032);
                                                  if (valueText != null) {
                                                    id = 2131297108;
                                                    View included = ViewBindings.findChildViewById(rootView, 2131297108);
                                                    if (included != null) {
                                                      // The nested binding is built as soon as the
                                                      // included view is found, before the later IDs are
                                                      // checked. A missing view after this point still
                                                      // ends in the exception.
                                                      IncludedPanelBinding includedAd = IncludedPanelBinding.bind(included);
                                                      id = 2131297143;
                                                      LinearLayout vipRow = ViewBindings.findChildViewById(rootView, 2131297143);
                                                      if (vipRow != null) {
                                                        id = 2131297145;
                                                        TextView vipText = ViewBindings.findChildViewById(rootView, 2131297145);
                                                        if (vipText != null) {
                                                          id = 2131297146;
                                                          TextView vipBody = ViewBindings.findChildViewById(rootView, 2131297146);
                                                          if (vipBody != null) {
                                                            id = 2131297147;
                                                            TextView detailText = ViewBindings.findChildViewById(rootView, 2131297147);
                                                            if (detailText != null) {
                                                              id = 2131297152;
                                                              TextView footerText = ViewBindings.findChildViewById(rootView, 2131297152);
                                                              if (footerText != null) {
                                                                id = 2131297153;
                                                                TextView footerSub = ViewBindings.findChildViewById(rootView, 2131297153);
                                                                if (footerSub != null) {
                                                                  // Reached only when every lookup above returned
                                                                  // non-null.
                                                                  return new BigCtaItemBinding((ConstraintLayout) rootView, header,
                                                                      icon, contentRow, contentTitle, contentSub, idTitle, detailRow,
                                                                      idImage, idSub, line1, line2, line3, awardRow,
                                                                      awardTitle, image3, awardSub, adView, adProviderRow,
                                                                      adSponsored, adHeadline, labelText, valueText, includedAd,
                                                                      vipRow, vipText, vipBody, detailText, footerText,
                                                                      footerSub);
                                                                }
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
        // Every null lookup falls through to here. getResourceName turns the numeric ID into its
        // package:type/entry name for the message. It throws Resources.NotFoundException if these
        // resources do not define the ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
