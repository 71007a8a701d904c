// Shared by the app's local pages (files/html, loaded with Mustache keywords already filled in).
// The app pushes data with updateAsync.setData({...}) once the page has called informJsReady;
// the page calls Logic methods through links to maapp://command?logic=Logic&method=<name>&<key>=<value>
// or, where values come from the data, through app(method, params).
var state = {};
var commands = [];

function commandUrl(method, params) {
  var url = 'maapp://command?logic=Logic&method=' + encodeURIComponent(method);
  for (var key in params || {}) {
    url += '&' + encodeURIComponent(key) + '=' + encodeURIComponent(params[key]);
  }
  return url;
}

// Navigations are sent one at a time, so none replaces another before the app sees it.
function app(method, params) {
  commands.push(commandUrl(method, params));
  if (commands.length === 1) setTimeout(nextCommand, 0);
}

function nextCommand() {
  location.href = commands[0];
  setTimeout(function () {
    commands.shift();
    if (commands.length) nextCommand();
  }, 100);
}

function value(path) {
  return path.split('.').reduce(function (o, k) { return o == null ? o : o[k]; }, state);
}

// data-text="key" shows a value, data-src="key" an image (hidden when empty),
// data-show="key" shows the element only while the value is set and not false.
function render() {
  document.querySelectorAll('[data-text]').forEach(function (el) {
    var v = value(el.dataset.text);
    el.textContent = v == null ? '' : v;
  });
  document.querySelectorAll('[data-src]').forEach(function (el) {
    var v = value(el.dataset.src);
    if (v) el.src = v;
    el.style.display = v ? '' : 'none';
  });
  document.querySelectorAll('[data-show]').forEach(function (el) {
    var v = value(el.dataset.show);
    el.style.display = (v != null && v !== false && v !== '' && v !== 0) ? '' : 'none';
  });
  if (window.onRender) window.onRender();
}

var updateAsync = {
  setData: function (data) {
    for (var key in data) state[key] = data[key];
    render();
  }
};

document.addEventListener('DOMContentLoaded', function () {
  render();
  app('informJsReady');
});
