/*
 * Binds a results card layout with twenty-nine required child views and exposes twelve of them as
 * fields for callers to fill. inflate loads the layout by its integer resource id and passes the
 * root to bind. bind walks the ids in one fixed order, with one nested null check per view, so the
 * first absent view ends the walk. Only when every view is present, including an included panel
 * turned into an IncludedPanelBinding, is the constructor called. All other views serve only as
 * presence checks and are not kept.
 */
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

public final class BigCtaItemBinding {
    /**
     * Holds the same view object that was passed to bind, cast to ConstraintLayout; getRoot hands
     * it out so callers can attach it or set it as content.
     */
    private final ConstraintLayout rootView;

    /**
     * Each public field refers to a child found by bind inside that one tree and is set once; a
     * different tree needs a new bind call.
     */
    public final TextView downloadValue;

    public final ImageView ispIcon;

    public final TextView ispName;

    /**
     * line1 to line3 are typed as plain View, so a view of any class with those ids satisfies
     * bind. The typed fields instead need the found view to have that class, or the assignment in
     * bind throws ClassCastException before the null check runs.
     */
    public final View line1;

    public final View line2;

    public final View line3;

    public final TextView locationName;

    /**
     * The lookup for this field requires the view with that id in the layout to be a
     * BigCtaNativeAdView or a subclass of it.
     */
    public final BigCtaNativeAdView nativeAdResult;

    public final TextView pingValue;

    public final TextView ssidText;

    public final TextView uploadValue;

    public final TextView detailsText;

    /**
     * Arguments are matched by position, and many share a type. A swapped argument in bind still
     * compiles but puts the wrong view into a field.
     */
    private BigCtaItemBinding(ConstraintLayout rootView, ConstraintLayout cardHeader,
            ImageView cardIcon, LinearLayout downloadLayout, TextView downloadLabel,
            TextView downloadUnit, TextView downloadValue, ConstraintLayout ispLayout,
            ImageView ispIcon, TextView ispName, View line1, View line2,
            View line3, ConstraintLayout locationLayout, TextView locationName,
            ImageView locationIcon, TextView locationLabel, BigCtaNativeAdView nativeAdResult,
            LinearLayout pingLayout, TextView pingLabel, TextView pingUnit,
            TextView pingValue, TextView ssidText, IncludedPanelBinding includedPanel,
            LinearLayout uploadLayout, TextView uploadLabel, TextView uploadUnit, TextView uploadValue,
            TextView detailsText, TextView detailsLabel) {
        // Twelve of the twenty-nine looked-up views are stored. cardHeader, cardIcon,
        // locationIcon, the five layout containers, the five labels, the three unit views and
        // includedPanel are only required by bind and then discarded. A caller that needs one of
        // them must look it up on getRoot() itself.
        this.rootView = rootView;
        this.downloadValue = downloadValue;
        this.ispIcon = ispIcon;
        this.ispName = ispName;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.locationName = locationName;
        this.nativeAdResult = nativeAdResult;
        this.pingValue = pingValue;
        this.ssidText = ssidText;
        this.uploadValue = uploadValue;
        this.detailsText = detailsText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static BigCtaItemBinding inflate(LayoutInflater inflater) {
        // A null parent means the root gets no layout params from a container and is not attached;
        // the caller adds getRoot() to a parent itself.
        return inflate(inflater, null, false);
    }

    public static BigCtaItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // false keeps LayoutInflater from attaching, while the given parent still provides layout
        // params. addView below attaches only when asked, and it fails if attachToParent is true
        // but parent is null.
        View root = inflater.inflate(2131492906, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BigCtaItemBinding bind(View rootView) {
        // id is reassigned before every lookup, so it always holds the id under test; when a check
        // fails, control falls out of every nested if to the throw. Example: if cardHeader and
        // cardIcon are found but downloadLayout is not, id is 2131296587 at the throw and the
        // message names that resource.
        int id = 2131296530;
        ConstraintLayout cardHeader = ViewBindings.findChildViewById(rootView, 2131296530);
        if (cardHeader != null) {
          id = 2131296531;
          ImageView cardIcon = ViewBindings.findChildViewById(rootView, 2131296531);
          if (cardIcon != null) {
            id = 2131296587;
            LinearLayout downloadLayout = ViewBindings.findChildViewById(rootView, 2131296587);
            if (downloadLayout != null) {
              id = 2131296589;
              TextView downloadLabel = ViewBindings.findChildViewById(rootView, 2131296589);
              if (downloadLabel != null) {
                id = 2131296590;
                TextView downloadUnit = ViewBindings.findChildViewById(rootView, 2131296590);
                if (downloadUnit != null) {
                  id = 2131296591;
                  TextView downloadValue = ViewBindings.findChildViewById(rootView, 2131296591);
                  if (downloadValue != null) {
                    id = 2131296703;
                    ConstraintLayout ispLayout = ViewBindings.findChildViewById(rootView, 2131296703);
                    if (ispLayout != null) {
                      id = 2131296704;
                      ImageView ispIcon = ViewBindings.findChildViewById(rootView, 2131296704);
                      if (ispIcon != null) {
                        id = 2131296705;
                        TextView ispName = ViewBindings.findChildViewById(rootView, 2131296705);
                        if (ispName != null) {
                          // The two line ids come from R.id constants rather than literals; they
                          // are plain ints and take the same lookup and error path as the rest.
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
                                ConstraintLayout locationLayout = ViewBindings.findChildViewById(rootView, 2131296742);
                                if (locationLayout != null) {
                                  id = 2131296743;
                                  TextView locationName = ViewBindings.findChildViewById(rootView, 2131296743);
                                  if (locationName != null) {
                                    id = 2131296744;
                                    ImageView locationIcon = ViewBindings.findChildViewById(rootView, 2131296744);
                                    if (locationIcon != null) {
                                      id = 2131296745;
                                      TextView locationLabel = ViewBindings.findChildViewById(rootView, 2131296745);
                                      if (locationLabel != null) {
                                        id = 2131296828;
                                        BigCtaNativeAdView nativeAdResult = ViewBindings.findChildViewById(rootView, 2131296828);
                                        if (nativeAdResult != null) {
                                          id = 2131296876;
                                          LinearLayout pingLayout = ViewBindings.findChildViewById(rootView, 2131296876);
                                          if (pingLayout != null) {
                                            id = 2131296878;
                                            TextView pingLabel = ViewBindings.findChildViewById(rootView, 2131296878);
                                            if (pingLabel != null) {
                                              id = 2131296879;
                                              TextView pingUnit = ViewBindings.findChildViewById(rootView, 2131296879);
                                              if (pingUnit != null) {
                                                id = 2131296880;
                                                TextView pingValue = ViewBindings.findChildViewById(rootView, 2131296880);
                                                if (pingValue != null) {
                                                  id = 2131297032;
                                                  TextView ssidText = ViewBindings.findChildViewById(rootView, 2131297032);
                                                  if (ssidText != null) {
                                                    id = 2131297108;
                                                    // The included panel is first found as a plain View
                                                    // under 2131297108 and only then bound. If no view
                                                    // has that id, the message names 2131297108.
                                                    View included = ViewBindings.findChildViewById(rootView, 2131297108);
                                                    if (included != null) {
                                                      // id is not moved on before this nested bind, and
                                                      // any exception it throws leaves this method
                                                      // directly, skipping the missing-view message below.
                                                      IncludedPanelBinding includedPanel = IncludedPanelBinding.bind(included);
                                                      id = 2131297143;
                                                      LinearLayout uploadLayout = ViewBindings.findChildViewById(rootView, 2131297143);
                                                      if (uploadLayout != null) {
                                                        id = 2131297145;
                                                        TextView uploadLabel = ViewBindings.findChildViewById(rootView, 2131297145);
                                                        if (uploadLabel != null) {
                                                          id = 2131297146;
                                                          TextView uploadUnit = ViewBindings.findChildViewById(rootView, 2131297146);
                                                          if (uploadUnit != null) {
                                                            id = 2131297147;
                                                            TextView uploadValue = ViewBindings.findChildViewById(rootView, 2131297147);
                                                            if (uploadValue != null) {
                                                              id = 2131297152;
                                                              TextView detailsText = ViewBindings.findChildViewById(rootView, 2131297152);
                                                              if (detailsText != null) {
                                                                id = 2131297153;
                                                                TextView detailsLabel = ViewBindings.findChildViewById(rootView, 2131297153);
                                                                if (detailsLabel != null) {
                                                                  // Requires a ConstraintLayout root; any other root
                                                                  // type throws ClassCastException here even though
                                                                  // every child was found. The order of the thirty
                                                                  // arguments must match the constructor's parameters
                                                                  // exactly.
                                                                  return new BigCtaItemBinding((ConstraintLayout) rootView, cardHeader,
                                                                      cardIcon, downloadLayout, downloadLabel, downloadUnit, downloadValue, ispLayout,
                                                                      ispIcon, ispName, line1, line2, line3, locationLayout,
                                                                      locationName, locationIcon, locationLabel, nativeAdResult, pingLayout,
                                                                      pingLabel, pingUnit, pingValue, ssidText, includedPanel,
                                                                      uploadLayout, uploadLabel, uploadUnit, uploadValue, detailsText,
                                                                      detailsLabel);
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
        // getResourceName maps the int id back to its resource name for the message. The failure
        // surfaces as a NullPointerException, so a caller that guards bind must catch that type.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
