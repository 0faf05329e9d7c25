/*
 * Constructs AgentViewModel objects for Dagger from an AgentWebSocketManager provider. get
 * resolves the provider each time and passes the manager to newInstance, so whether view models
 * share one manager depends on the provider's scoping.
 */
package info.garteria.app2.viewmodels;

import dagger.internal.Factory;

import info.garteria.app2.network.AgentWebSocketManager;

import javax.inject.Provider;

public final class AgentViewModel_Factory implements Factory<AgentViewModel> {
  private final Provider<AgentWebSocketManager> agentWsProvider;

  public AgentViewModel_Factory(Provider<AgentWebSocketManager> agentWsProvider) {
    this.agentWsProvider = agentWsProvider;
  }

  @Override
  public AgentViewModel get() {
    return newInstance(agentWsProvider.get());
  }

  public static AgentViewModel_Factory create(
      Provider<AgentWebSocketManager> agentWsProvider) {
    return new AgentViewModel_Factory(agentWsProvider);
  }

  public static AgentViewModel newInstance(AgentWebSocketManager agentWs) {
    return new AgentViewModel(agentWs);
  }
}
