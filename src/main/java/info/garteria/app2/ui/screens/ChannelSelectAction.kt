package info.garteria.app2.ui.screens

import info.garteria.app2.data.model.TvChannel

// Click handler of a channel entry in the channel list overlay.
internal class ChannelSelectAction(
    private val onChannelSelect: (TvChannel) -> Unit,
    private val channel: TvChannel
) : () -> Unit {

    override fun invoke() {
        // Always reports the channel captured when this handler was created.
        onChannelSelect(channel)
    }
}
