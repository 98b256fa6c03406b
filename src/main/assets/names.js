// The app passes its company and its own name once a page has loaded.
function setCompany(name) {
    document.querySelectorAll('.company').forEach(function (e) { e.textContent = name; });
}

function textModify(name) {
    document.querySelectorAll('.app').forEach(function (e) { e.textContent = name; });
}
