package com.unity3d.player;

/**
 * Stand-in for the Unity engine's UnityPlayer: only the Java-to-C# message call.
 * With no Unity scene to receive it, each message is printed as one line on standard output:
 * "UnitySendMessage <object> <method> <message>".
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
    }
}
