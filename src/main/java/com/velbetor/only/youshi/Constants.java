/*
 * An empty final class that declares no constants or members.
 */
package com.velbetor.only.youshi;

public final class Constants {
}
