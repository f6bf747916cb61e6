// Stand-in for datatransport's request holder (URL, API key, body), also the TransportContext builder.
package common;

import context.TransportContext;
import priority.PriorityMapping;

public final class DataHolder {
    public Object target;
    public Object option;
    public Object payload;

    public DataHolder(Object target, Object option, Object payload) {
        this.target = target;
        this.option = option;
        this.payload = payload;
    }

    public DataHolder setBackendName(String name) {
        target = name;
        return this;
    }

    public TransportContext build() {
        return new TransportContext((String) target, (PriorityMapping) option, (byte[]) payload);
    }
}
