package info.garteria.app2.data.model
