// Stand-in for dynmap's API type; AdminChatChannel calls nothing on it.
package org.dynmap;

public interface DynmapAPI {
}
