// Stand-in for Firebase Dynamic Links' DynamicLink.Builder. The long link is built from the parts
// given; the app gives only the link (a whole long link already), so the long link is that link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {
    private DynamicLink() {
    }

    public static class Builder {
        private Uri link;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        /** No shortening service here: the long link is handed back as the short one. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri longLink = link;
            return Tasks.forResult(() -> longLink);
        }
    }
}
