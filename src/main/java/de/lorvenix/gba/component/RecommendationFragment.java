package de.lorvenix.gba.component;

/** Stand-in: the recommendation component is not part of this project. */
public class RecommendationFragment extends ComponentFragment {
}
