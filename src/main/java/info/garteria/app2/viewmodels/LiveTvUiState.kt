package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.EpgProgram
import info.garteria.app2.data.model.ObsBroadcastSession
import info.garteria.app2.data.model.StreamProfile
import info.garteria.app2.data.model.TvChannel
import info.garteria.app2.data.model.TvRecording

/**
 * Live TV专用的UI State
 */
data class LiveTvUiState(
    // 加载状态
    val isLoading: Boolean = false,
    
    // 频道列表
    val channels: List<TvChannel> = emptyList(),
    
    // 各频道当前播放的节目
    val currentPrograms: Map<String, EpgProgram> = emptyMap(),
    
    // 选中的频道
    val selectedChannel: TvChannel? = null,
    
    // EPG节目单
    val epgPrograms: List<EpgProgram> = emptyList(),
    
    // 串流配置
    val streamProfiles: List<StreamProfile> = emptyList(),
    val selectedProfile: StreamProfile? = null,
    
    // 录制列表
    val recordings: List<TvRecording> = emptyList(),
    val upcomingRecordings: List<TvRecording> = emptyList(),
    val activeRecordings: List<TvRecording> = emptyList(),
    
    // OBS直播
    val broadcastSession: ObsBroadcastSession? = null,
    val isBroadcasting: Boolean = false,
    // 直播操作进行中 (cleared when the session reports IDLE or ERROR)
    val isBroadcastBusy: Boolean = false,
    
    // 搜索
    val searchQuery: String = "",
    
    // 错误消息
    val error: String? = null,
    
    // 当前Tab
    val currentTab: LiveTvTab = LiveTvTab.CHANNELS
)
