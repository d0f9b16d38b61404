// Stand-in for PermissionsDispatcher's PermissionRequest: the pending request shown with a rationale.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
