/*
 * Callbacks that Connection calls once per request on the UI thread, chosen by the status code
 * string.
 */
package user.khedmat.online.Network;

public interface ConnectionDelegate {
   public void onFailure(String output, String statusCode);
   public void onTimeOut(String output, String statusCode);
   public void onNetworkNotAvailable();
   public void onResponse(String output, String statusCode);
}
