/*
 * Contract for a step that fills or changes a bid request holder and returns a non-null holder.
 */
package ads.rtb.bidrequest;

import androidx.annotation.NonNull;

import app.rtb.model.RtbRequestHolder;

public interface RequestEnricher {

    @NonNull
    RtbRequestHolder enrich(final RtbRequestHolder holder);

}
