package app.template.api;

import java.io.IOException;

import shared.common.util.callback.ResultCallback;

import k.d0;

import n.b_2;
import n.d_2;
import n.l_2;

public class TemplateCallback implements d_2<d0> {
    public final ResultCallback listener;

    /**
     * templateServiceHolder is not kept; only the listener is stored.
     */
    public TemplateCallback(TemplateServiceHolder templateServiceHolder, ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void a(b_2<d0> call, Throwable t) {
        listener.onFail(t.getMessage());
    }

    @Override
    public void b(b_2<d0> call, l_2<d0> response) {
        // In this case the listener gets neither onSuccess nor onFail.
        if (!response.c() || response.a() == null) {
            return;
        }

        try {
            String resource = response.a().s();
            listener.onSuccess(resource);
        } catch (IOException e) {
            // A read failure is only printed; the listener is not told.
            e.printStackTrace();
        }
    }
}
