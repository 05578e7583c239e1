/*
 * Pairs a requester with a fixed permission list so EventStream can run the request as a step.
 * apply ignores the stream's item and passes the consumer straight to the requester, which answers
 * with a Boolean.
 */
package app.permission;

import app.rx.ItemConsumer;

/**
 * Turns an item into whether all the permissions are granted (Boolean.TRUE or FALSE).
 */
public class PermissionTransformer {

    public final PermissionRequester requester;
    public final String[] permissions;

    public PermissionTransformer(PermissionRequester requester, String[] permissions) {
        this.requester = requester;
        this.permissions = permissions;
    }

    public void apply(ItemConsumer consumer) {
        requester.request(permissions, consumer);
    }
}
