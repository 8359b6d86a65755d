/** One graphics mode for every test, so they share one sandbox and screens can be drawn. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.example.administrator.vipguser;

import org.robolectric.annotation.GraphicsMode;
