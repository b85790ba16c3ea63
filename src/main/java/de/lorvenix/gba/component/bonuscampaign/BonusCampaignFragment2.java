package de.lorvenix.gba.component.bonuscampaign;

import de.lorvenix.gba.component.ComponentFragment;

/** Stand-in: the bonus campaign component is not part of this project. */
public class BonusCampaignFragment2 extends ComponentFragment {
}
