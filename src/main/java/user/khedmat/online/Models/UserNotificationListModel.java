package user.khedmat.online.Models;

/**
 * One row of UserNotificationAdapter. The adapter reads none of its fields yet.
 */
public class UserNotificationListModel {
}
