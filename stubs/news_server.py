#!/usr/bin/env python3
"""Stand-in for the app's news server (ApplicationController.APP_BASE_URL), for runs and tests.

GET /wp-json/tl/v2/posts?cat=C answers a JSON array of the posts in posts.json beside this file:
every post when C is "all" or empty, else only the posts of category C. The images that the posts
name are served from the files beside this file under /images/, and the posts carry their URLs on
this server's own host and port. Anything else is 404.

Usage: python3 news_server.py PORT
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
IMAGE_FIELDS = ("post_thumburl", "post_full_image_url")


def load_posts():
    with open(os.path.join(HERE, "posts.json"), encoding="utf-8") as f:
        return json.load(f)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        posts = load_posts()
        if url.path == "/wp-json/tl/v2/posts":
            cat = parse_qs(url.query).get("cat", [""])[0]
            base = "http://%s/images/" % self.headers["Host"]
            chosen = [p for p in posts if cat in ("", "all") or p["post_category"] == cat]
            for post in chosen:
                for field in IMAGE_FIELDS:
                    post[field] = base + post[field]
            self.answer("application/json", json.dumps(chosen).encode("utf-8"))
        elif url.path.startswith("/images/") and url.path[8:] in {p[f] for p in posts for f in IMAGE_FIELDS}:
            with open(os.path.join(HERE, url.path[8:]), "rb") as f:
                self.answer("image/png", f.read())
        else:
            self.send_error(404)

    def answer(self, content_type, body):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
