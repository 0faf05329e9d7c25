package info.garteria.app2.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import info.garteria.app2.data.model.Post
import info.garteria.app2.data.model.User
import info.garteria.app2.viewmodels.SocialFeedViewModel

/** Search (`search?query=…`, e.g. a tapped hashtag): the posts and the users the server finds. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(navController: NavController, query: String, viewModel: SocialFeedViewModel = hiltViewModel()) {
    var text by rememberSaveable { mutableStateOf(query) }
    var submitted by rememberSaveable { mutableStateOf(query) }
    val results by produceState<Pair<List<Post>, List<User>>?>(null, submitted) {
        value = null
        value = if (submitted.isBlank()) emptyList<Post>() to emptyList()
        else viewModel.feedRepository.searchPosts(submitted) to viewModel.feedRepository.searchUsers(submitted)
    }
    Scaffold(topBar = { TopAppBar(title = { Text("Search") }, navigationIcon = { BackButton(navController) }) }) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            item {
                OutlinedTextField(
                    text, { text = it }, label = { Text("Search posts and people") }, singleLine = true,
                    trailingIcon = { IconButton(onClick = { submitted = text.trim() }) { Icon(Icons.Filled.Search, contentDescription = "Search") } },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { submitted = text.trim() }),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            val (posts, users) = results ?: (emptyList<Post>() to emptyList())
            if (results == null) item { Text("Searching…", Modifier.padding(8.dp)) }
            else if (submitted.isNotBlank() && posts.isEmpty() && users.isEmpty()) item { Text("Nothing found for $submitted", Modifier.padding(8.dp)) }
            if (users.isNotEmpty()) item { Text("People", style = MaterialTheme.typography.titleMedium) }
            items(users, key = { "u" + it.id }) { user ->
                Column(Modifier.fillMaxWidth().clickable { navController.navigate("profile/${user.id}") }.padding(vertical = 8.dp)) {
                    Text(user.displayName ?: user.username)
                    Text("@${user.username}", style = MaterialTheme.typography.bodySmall)
                }
            }
            if (posts.isNotEmpty()) item { Text("Posts", style = MaterialTheme.typography.titleMedium) }
            items(posts, key = { "p" + it.id }) { post ->
                Column(Modifier.fillMaxWidth().clickable { navController.navigate("post/${post.id}?commentId=") }.padding(vertical = 8.dp)) {
                    Text("@${post.username}", style = MaterialTheme.typography.labelMedium)
                    Text(post.content)
                }
            }
        }
    }
}
