/*
 * Shows the tower bitmap through WeatherSprite's drawing unchanged, with no settings of its own.
 */
package app.weather.effects;

import android.content.Context;

import com.android.cts.weather.R;

public class ConnectionTowerLayer extends WeatherSprite {

    public ConnectionTowerLayer(Context context) {
        super(context, R.drawable.connection_tower);
    }

}
