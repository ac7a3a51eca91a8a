/*
 * The two HTTP verbs Connection accepts; Connection sends name() as the request method.
 */
package user.khedmat.online.Network;

public enum HTTPMethod
{
    POST("POST"),
    GET("GET");

    HTTPMethod(String value) {
    }
}
